/*
 * ArrayList subtype used as the SDK's list return type.
 */
package com.talvetra.gamesdk.util;

import java.util.ArrayList;

/**
 * SDK返回的列表
 */
public class MDKArrayList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
}
