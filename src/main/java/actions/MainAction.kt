package actions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dalravik.audioconverter.action.MediaAction

/** An item of the main screen's grid: the job it starts, its title, and its icon in its colour. */
data class MainAction(
    val id: MediaAction,
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
    val bgColor: Int,
)
