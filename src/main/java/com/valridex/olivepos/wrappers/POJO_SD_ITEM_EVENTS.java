/*
 * Declares an empty Serializable type with no fields or methods.
 */
package com.valridex.olivepos.wrappers;

import java.io.Serializable;

public class POJO_SD_ITEM_EVENTS implements Serializable{
}
