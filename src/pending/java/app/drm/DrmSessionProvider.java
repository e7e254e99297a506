package app.drm;

import androidx.media3.exoplayer.drm.c_2;

import androidx.media3.common.DrmInitData;

import androidx.media3.common.util.UnstableApi;

/**
 * Interface for provisioning a new DRM session.
 */
@UnstableApi
public interface DrmSessionProvider {
  /**
   * Create a new DRM session.
   *
   * @return Newly instantiated DRM session.
   */
  c_2 createSession(DrmInitData drmInitData);
}
