package com.location;

/**
 * Part of the location service stand-in (see Main): the answer of Main.init.
 */
public interface LocationInterface {
    void complete(String flag);

    void error(String msg);
}
