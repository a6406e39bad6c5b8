// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.exception.BmobException): the error a cloud call answers with.
package cn.bmob.v3.exception;

/**
 * A failed cloud call: an error code (9016 no network, 101 no such object or wrong login, 202
 * username taken, 301 bad phone number, 9015 no access token) and a message.
 */
public class BmobException extends Exception {
    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "BmobException " + errorCode + ": " + getMessage();
    }
}
