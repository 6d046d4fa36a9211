/*
 * Ad layout sizes; only a 300dp-high size is defined.
 */
package com.privoza.libnativead.utils

enum class AdSizeAdvanced {
    HEIGHT_300DP
}
