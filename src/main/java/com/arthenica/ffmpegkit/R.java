package com.arthenica.ffmpegkit;

public final class R {

    private R(){}

    public static final class raw {

        private raw() {
        }

        public static final int license = 2131886080;
        public static final int license_chromaprint = 2131886081;
        public static final int license_cpu_features = 2131886082;
        public static final int license_dav1d = 2131886083;
        public static final int license_giflib = 2131886084;
        public static final int license_gmp = 2131886085;
        public static final int license_jpeg = 2131886086;
        public static final int license_kvazaar = 2131886087;
        public static final int license_lame = 2131886088;
        public static final int license_libaom = 2131886089;
        public static final int license_libiconv = 2131886090;
        public static final int license_libilbc = 2131886091;
        public static final int license_libogg = 2131886092;
        public static final int license_libpng = 2131886093;
        public static final int license_libsndfile = 2131886094;
        public static final int license_libtheora = 2131886095;
        public static final int license_libvorbis = 2131886096;
        public static final int license_libvpx = 2131886097;
        public static final int license_libwebp = 2131886098;
        public static final int license_libxml2 = 2131886099;
        public static final int license_opencore_amr = 2131886100;
        public static final int license_openh264 = 2131886101;
        public static final int license_opus = 2131886102;
        public static final int license_shine = 2131886103;
        public static final int license_snappy = 2131886104;
        public static final int license_soxr = 2131886105;
        public static final int license_speex = 2131886106;
        public static final int license_tiff = 2131886107;
        public static final int license_twolame = 2131886108;
        public static final int license_vo_amrwbenc = 2131886109;
        public static final int license_zimg = 2131886110;
        public static final int source = 2131886111;
    }
}
