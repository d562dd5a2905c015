package cn.sirius.nga.properties;

/**
 * Stand-in for the UC/NGA ad SDK: what every loaded ad's controller is.
 */
public interface NGAdController {
}
