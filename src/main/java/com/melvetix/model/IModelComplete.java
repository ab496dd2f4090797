package com.melvetix.model;

/**
 * A model tells its presenter that its request has finished.
 */
public interface IModelComplete {
	void onCompleted(boolean isSuccess);
}
