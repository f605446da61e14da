package com.mirelor.common.bean;

import java.io.Serializable;

/** Base of the app's data beans. */
public class BaseBean implements Serializable {
}
