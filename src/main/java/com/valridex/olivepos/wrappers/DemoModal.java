/*
 * An empty Serializable class with no fields or methods, so its instances carry no data.
 */
package com.valridex.olivepos.wrappers;

import java.io.Serializable;

public class DemoModal implements Serializable {
}
