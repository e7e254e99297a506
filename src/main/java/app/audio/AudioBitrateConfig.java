/*
 * Holds fixed tables of audio encoding options as static constants, reached through the single
 * shared instance. The getters return those same static objects and keep no other state.
 */
package app.audio;

import com.github.garsario.data.audio.AudioVbrQuality;

import java.util.List;

import androidx.annotation.NonNull;

import kotlin.collections.CollectionsKt;

public final class AudioBitrateConfig {
   @NonNull
   public static final AudioBitrateConfig instance = new AudioBitrateConfig();
   /**
    * Equals the last and largest entry of bitrates.
    */
   public static final int maxBitrate = 320;
   @NonNull
   public static final List<AudioVbrQuality> vbrQualities = CollectionsKt.listOf(new AudioVbrQuality[]{new AudioVbrQuality(9, "45-85"), new AudioVbrQuality(8, "70-105"), new AudioVbrQuality(7, "80-120"), new AudioVbrQuality(6, "100-130"), new AudioVbrQuality(5, "120-150"), new AudioVbrQuality(4, "140-185"), new AudioVbrQuality(3, "150-195"), new AudioVbrQuality(2, "170-210"), new AudioVbrQuality(1, "190-250"), new AudioVbrQuality(0, "220-260")});
   @NonNull
   public static final List<AudioVbrQuality> vbrQualitiesApprox = CollectionsKt.listOf(new AudioVbrQuality[]{new AudioVbrQuality(10, "≈64"), new AudioVbrQuality(9, "≈80"), new AudioVbrQuality(8, "≈96"), new AudioVbrQuality(7, "≈128"), new AudioVbrQuality(6, "≈160"), new AudioVbrQuality(5, "≈192"), new AudioVbrQuality(4, "≈256"), new AudioVbrQuality(3, "≈320"), new AudioVbrQuality(2, "≈400"), new AudioVbrQuality(1, "≈500")});
   @NonNull
   public static final int[] bitrates = new int[]{8, 16, 24, 32, 40, 48, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

   @NonNull
   public final int[] getBitrates() {
      // Hands back the array object itself, not a copy.
      return bitrates;
   }

   public final int getMaxBitrate() {
      return maxBitrate;
   }

   @NonNull
   public final List<AudioVbrQuality> getVbrQualities() {
      return vbrQualities;
   }

   @NonNull
   public final List<AudioVbrQuality> getVbrQualitiesApprox() {
      return vbrQualitiesApprox;
   }
}
