/*
 * Groups a status code, URL and response body string as one immutable value.
 */
package com.zenvitec.lib.mock

data class MockConfig(
    val code: Int,
    val url: String,
    val response: String,
)
