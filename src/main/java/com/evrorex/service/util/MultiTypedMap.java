package com.evrorex.service.util;

import java.util.HashMap;

/**
 * A String-keyed HashMap of values of any type, handed to populate callbacks.
 */
public class MultiTypedMap extends HashMap<String, Object>
{
}
