package com.github.lorlezo.sort

/** A sort order: a category and its direction. */
enum class SortType { DATE_DESC, DATE_ASC, NAME_A_Z, NAME_Z_A, FILE_SIZE_DESC, FILE_SIZE_ASC, DURATION_DESC, DURATION_ASC }
