// Stand-in for the panel listener of the app's DraggablePanel fork, which no registry serves: 1.9's
// DraggableListener plus the fork's slide callback. The name is the one the app's code writes.
package com.github.pedrovgs;

public interface b extends DraggableListener {
    /** The top view was dragged: 0 is minimized, 1 is maximized. */
    void a(float slideOffset);
}
