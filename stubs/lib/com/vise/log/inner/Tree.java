// Stand-in for ViseLog's Tree: a place ViseLog writes its lines to.
package com.vise.log.inner;

public abstract class Tree {

    public abstract void log(int priority, String tag, String message);
}
