package cat.es.es;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int felixnavidad=0x7f020000;
        public static final int ka=0x7f020001;
        public static final int kat=0x7f020002;
        public static final int kb=0x7f020003;
        public static final int kc=0x7f020004;
        public static final int kd=0x7f020005;
        public static final int ke=0x7f020006;
        public static final int kf=0x7f020007;
        public static final int kg=0x7f020008;
        public static final int kh=0x7f020009;
        public static final int kj=0x7f02000a;
        public static final int sdnemrozhdenia=0x7f02000b;
        public static final int snovimgodom=0x7f02000c;
        public static final int splash=0x7f02000d;
    }
    public static final class id {
        public static final int ChoosePictureButton=0x7f060000;
        public static final int ChosenImageView=0x7f060001;
        public static final int Gallery=0x7f060006;
        public static final int LinearLayoutMain=0x7f060004;
        public static final int TXTviewfive=0x7f060003;
        public static final int TheText=0x7f060005;
        public static final int TheTextEmail=0x7f060002;
        public static final int imageSplash=0x7f060007;
    }
    public static final class layout {
        public static final int choosepicture=0x7f030000;
        public static final int email=0x7f030001;
        public static final int main=0x7f030002;
        public static final int splash=0x7f030003;
    }
    public static final class raw {
        public static final int feliznavidad=0x7f040000;
        public static final int ma=0x7f040001;
        public static final int mb=0x7f040002;
        public static final int mc=0x7f040003;
        public static final int md=0x7f040004;
        public static final int me=0x7f040005;
        public static final int mf=0x7f040006;
        public static final int mg=0x7f040007;
        public static final int mh=0x7f040008;
        public static final int sdnemrozhdenia=0x7f040009;
        public static final int snovimgodom=0x7f04000a;
    }
    public static final class string {
        public static final int CatsTranslator=0x7f050010;
        public static final int ChoosePicture=0x7f05000e;
        public static final int EMAIL=0x7f050014;
        public static final int ICreatedThisApp=0x7f050016;
        public static final int ImageAdapter=0x7f05000f;
        public static final int Info=0x7f050011;
        public static final int LicenseCheck=0x7f050005;
        public static final int SplashTitle=0x7f05000d;
        public static final int ToastLowMemoryOnSDCard=0x7f050013;
        public static final int ToastStartRec=0x7f050012;
        public static final int allow=0x7f050007;
        public static final int app_n=0x7f050002;
        public static final int app_name=0x7f050001;
        public static final int application_error=0x7f050008;
        public static final int buy_button=0x7f05000b;
        public static final int buynoads=0x7f050015;
        public static final int check_license=0x7f050003;
        public static final int checking_license=0x7f050004;
        public static final int dont_allow=0x7f050006;
        public static final int hello=0x7f050000;
        public static final int quit_button=0x7f05000c;
        public static final int unlicensed_dialog_body=0x7f05000a;
        public static final int unlicensed_dialog_title=0x7f050009;
        public static final int webs=0x7f050017;
    }
    public static final class styleable {
        public static final int TheGallery_android_galleryItemBackground=0;
        public static final int[] TheGallery={0x0101004c};
    }
}
