/*
 * Gson type token; subclassing TypeToken keeps List<String> available at runtime for
 * deserialization.
 */
package com.landaren.zennorio.main.page

import com.google.gson.reflect.TypeToken

class RecommendListTypeToken : TypeToken<List<String>>()
