package com.zenvovo.fotochat.inapp.interfaces;

/**
 * Callback for in-app items; price arrives as a string like the other two values.
 */
public interface InAppInterface {

    /**
    * handles a click on an in-app item
    *
    * @param id          id that identifies the item
    * @param description  describes the item
    * @param price  describes price
    */
    void OnItemClicked(String id,String description, String price);


}
