package retrofit2;

/**
 * The backend's reply envelope: code 200 means success, data may be absent.
 */
public class Resp<T> {
    public int code;
    public String message;
    public T data;

    public Resp(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
