/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package visu.platform.interactive;

public class Slave {

}
