package cn.tongdun.android.shell.exception;

/** Stand-in for the TongDun SDK (not served): thrown when FMAgent cannot start. */
public class FMException extends Exception {
    public FMException(String message) {
        super(message);
    }
}
