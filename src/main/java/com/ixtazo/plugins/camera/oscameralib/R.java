package com.ixtazo.plugins.camera.oscameralib;

public final class R {
    private R() {}

    public static final class id {
        public static int OKButton = 2131230725;
        public static int bottomToolbar = 2131230804;
        public static int cancelButton = 2131230813;
        public static int cropperView = 2131230825;
        public static int flipButton = 2131230856;
        public static int imageEditorView = 2131230876;
        public static int imageView = 2131230877;
        public static int operationsToolBar = 2131230903;
        public static int progressBar = 2131230913;
        public static int rotateButton = 2131230924;
        public static int topToolbar = 2131230991;

        private id() {}
    }

    public static final class layout {
        public static int activity_image_editor = 2131427356;
        public static int activity_loading = 2131427357;
        public static int activity_main = 2131427358;
        public static int image_editor_view = 2131427362;

        private layout() {}
    }

    public static final class mipmap {
        public static int flip = 2131492864;
        public static int rotate_left = 2131492866;

        private mipmap() {}
    }
}
