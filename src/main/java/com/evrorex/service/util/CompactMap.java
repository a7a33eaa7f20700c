/*
 * A HashMap under another name; it adds no behaviour of its own.
 */
package com.evrorex.service.util;

import java.util.HashMap;

public class CompactMap<K, V> extends HashMap<K, V>
{
}
