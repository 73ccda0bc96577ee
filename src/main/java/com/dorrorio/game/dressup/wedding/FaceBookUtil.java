/*
 * Declares only a private enum of pending actions: none, post photo, post status update.
 */
package com.dorrorio.game.dressup.wedding;

public class FaceBookUtil {

	private enum PendingAction {

		NONE, POST_PHOTO, POST_STATUS_UPDATE

	}

}
