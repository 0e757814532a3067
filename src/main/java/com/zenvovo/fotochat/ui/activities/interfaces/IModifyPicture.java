package com.zenvovo.fotochat.ui.activities.interfaces;

/**
 *
 * Interface used to mark a picture as profile or delete it.
 */
public interface IModifyPicture {
	/**
	 * Informs the caller that a picture has been set as profile picture.
	 *
	 * @param picturePosition picture's position in the list
	 * @param idAlbumPict picture's id received from the WebService
	 * @param idAlbum picture's album id received from the WebService
	 */
	void setPictureInfo(int picturePosition, int idAlbumPict, int idAlbum);

	/**
	 * Informs the caller that a picture has been deleted.
	 *
	 * @param picturePosition picture's position in the list
	 */
	void deletePicture(int picturePosition);
}
