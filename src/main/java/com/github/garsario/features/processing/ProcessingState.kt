package com.github.garsario.features.processing

/** Whether a processing screen is still working or shows its outcome. */
enum class ProcessingState { PROCESSING, COMPLETED }
