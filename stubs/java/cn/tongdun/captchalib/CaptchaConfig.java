package cn.tongdun.captchalib;

/** Stand-in for the TongDun captcha SDK (a captcha service, not rebuilt): the captcha's settings. */
public class CaptchaConfig {
    final String appName;
    final String partnerCode;
    final boolean tapToClose;
    final boolean openLog;
    final int timeOut;

    private CaptchaConfig(Builder builder) {
        appName = builder.appName;
        partnerCode = builder.partnerCode;
        tapToClose = builder.tapToClose;
        openLog = builder.openLog;
        timeOut = builder.timeOut;
    }

    public static class Builder {
        private String appName;
        private String partnerCode;
        private boolean tapToClose;
        private boolean openLog;
        private int timeOut;

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder partnerCode(String partnerCode) {
            this.partnerCode = partnerCode;
            return this;
        }

        public Builder tapToClose(boolean tapToClose) {
            this.tapToClose = tapToClose;
            return this;
        }

        public Builder openLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public Builder timeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public CaptchaConfig build() {
            return new CaptchaConfig(this);
        }
    }
}
