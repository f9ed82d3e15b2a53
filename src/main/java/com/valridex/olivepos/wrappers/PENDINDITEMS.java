/*
 * Declares an empty serializable type with no fields and no behaviour.
 */
package com.valridex.olivepos.wrappers;

import java.io.Serializable;

public class PENDINDITEMS implements Serializable {
}
