// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.devportal;

import java.io.Serializable;

/**
 * A function packet (business unit) of an app.
 */
public class AppFunctionPacketElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String number;

    public AppFunctionPacketElement() {
    }

    public AppFunctionPacketElement(String id, String number) {
        this.id = id;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
