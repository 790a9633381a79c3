/*
 * Replacement for MaterialStyledDialogs' header styles (the library is not served): with an
 * icon, or with the title alone.
 */
package com.github.javiersantos.materialstyleddialogs.enums

enum class Style { HEADER_WITH_ICON, HEADER_WITH_TITLE }
