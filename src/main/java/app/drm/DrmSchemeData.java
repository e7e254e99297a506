package app.drm;

import android.os.Build;

import androidx.media3.decoder.CryptoConfig;

import java.util.UUID;

import androidx.media3.common.util.UnstableApi;

/**
 * Scheme-specific data for DRM protected content.
 */
@UnstableApi
public final class DrmSchemeData implements CryptoConfig{

  /** Whether secure decryption is required. */
  @Deprecated public final boolean requiresSecureDecryption;

  /** Whether the device is made by Amazon and its model is AFTM or AFTB. */
  public static final boolean IS_AMAZON_FIRE_TV =
      "Amazon".equals(Build.MANUFACTURER)
          && ("AFTM".equals(Build.MODEL) || "AFTB".equals(Build.MODEL));

  /** The {@link UUID} of the protection scheme. */
  public final UUID uuid;

  /**
   * Protection scheme initialization data.
   */
  public final byte[] data;


  /**
   * Creates an instance.
   *
   * @param uuid The {@link UUID} of the protection scheme.
   * @param data The protection scheme initialization data.
   */
  public DrmSchemeData(
      UUID uuid,
      byte[] data) {
    // Delegates with requiresSecureDecryption set to false.
    this(uuid, data, false);
  }


  /**
   * Creates an instance.
   *
   * @param uuid The {@link UUID} of the protection scheme.
   * @param data The protection scheme initialization data.
   * @param requiresSecureDecryption See {@link #requiresSecureDecryption}.
   */
  @Deprecated
  public DrmSchemeData(
      UUID uuid,
      byte[] data,
      boolean requiresSecureDecryption) {
    this.uuid = uuid;
    // Stores the caller's array reference, so later writes to that array show through data.
    this.data = data;
    this.requiresSecureDecryption = requiresSecureDecryption;
  }

}
