package com.github.lorlezo.sort

/** What the picker's list can be sorted by. */
enum class SortCategory { DATE, NAME, FILE_SIZE, DURATION }
