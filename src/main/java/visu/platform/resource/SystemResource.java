/*
 * Declares an empty public class with no members.
 */
package visu.platform.resource;

public class SystemResource {

}
