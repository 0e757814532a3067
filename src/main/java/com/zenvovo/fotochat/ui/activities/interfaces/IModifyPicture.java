package com.zenvovo.fotochat.ui.activities.interfaces;

/**
 *
 * Interface used to mark a picture as profile or delete it.
 */
public interface IModifyPicture {
	/**
	 * Informs the caller of a picture's new main and private flags.
	 *
	 * @param photoNumber picture's number received from the WebService
	 * @param isMain 1 if the picture is the main one, 0 otherwise
	 * @param isPrivate 1 if the picture is private, 0 otherwise
	 */
	void setPictureInfo(int photoNumber, int isMain, int isPrivate);

	/**
	 * Informs the caller that a picture has been deleted.
	 *
	 * @param photoNumber picture's number received from the WebService
	 */
	void deletePicture(int photoNumber);
}
