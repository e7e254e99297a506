package com.github.garsario.data.audio

import android.content.Context

/** The genre tag of an audio file; UNKNOWN writes no genre. */
enum class MusicGenre(val label: String) {
    UNKNOWN(""), BLUES("Blues"), CLASSIC_ROCK("Classic Rock"), COUNTRY("Country"), DANCE("Dance"),
    DISCO("Disco"), FUNK("Funk"), GRUNGE("Grunge"), HIP_HOP("Hip-Hop"), JAZZ("Jazz"), METAL("Metal"),
    NEW_AGE("New Age"), OLDIES("Oldies"), POP("Pop"), R_AND_B("R&B"), RAP("Rap"), REGGAE("Reggae"),
    ROCK("Rock"), TECHNO("Techno"), ELECTRONIC("Electronic"), CLASSICAL("Classical"), SOUNDTRACK("Soundtrack"),
    FOLK("Folk"), LATIN("Latin"), PUNK("Punk"), SOUL("Soul"), AMBIENT("Ambient"), ACOUSTIC("Acoustic"),
    OTHER("Other");

    fun localizedName(context: Context): String = label

    override fun toString(): String = label

    companion object {
        /** The genre with this label or name, ignoring case; null for an unknown or empty value. */
        fun fromValue(value: String?): MusicGenre? {
            if (value.isNullOrBlank()) return null
            return entries.firstOrNull { it != UNKNOWN && (it.label.equals(value.trim(), true) || it.name.equals(value.trim(), true)) }
        }

        fun getAll(): List<MusicGenre> = entries.toList()

        fun getDisplayNames(context: Context): Array<String> = entries.map { it.localizedName(context) }.toTypedArray()
    }
}
