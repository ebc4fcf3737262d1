/*
 * A single no-argument callback that callers invoke to run some deferred action.
 */
package com.pelberix.bbcextrasmp.interfaces;

public interface Action {
    void call();
}
