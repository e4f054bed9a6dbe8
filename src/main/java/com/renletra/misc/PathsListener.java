/*
 * Declares a callback that receives a list of path strings.
 */
package com.renletra.misc;

import java.util.List;

public interface PathsListener {

    void onPaths(List<String> paths);

}
