/*
 * Declares no fields, so Gson ignores every key of a payload mapped to this type.
 */
package com.valridex.olivepos.wrappers;

import java.io.Serializable;

public class POJO_GC_EMPLOYEEROLEDISCOUNT  implements Serializable {



}
