// Stand-in for the maximize callback of the app's DraggablePanel fork, which no registry serves
// (draggablepanel 1.9 has no such type). The name is the one the app's code writes.
package com.github.pedrovgs;

public interface a {
    /** Runs once the panel has been maximized. */
    void a();
}
