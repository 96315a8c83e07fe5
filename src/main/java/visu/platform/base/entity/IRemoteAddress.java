package visu.platform.base.entity;

import java.io.Serializable;

/**
 * <p>Description: 远程地址</p>
 *
 */
public interface IRemoteAddress extends Serializable {

}
