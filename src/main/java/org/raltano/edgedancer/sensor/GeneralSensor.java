package org.raltano.edgedancer.sensor;

import java.util.Objects;

/**
 * 通用傳感器。
 * 在需要寫保護的環境中，由用戶自己實現同步與緩存方法。
 * @param <U> 傳感器的輸出類型。圖片、音頻、流…
 */
public abstract class GeneralSensor<U> {

    abstract public boolean isValid();

    abstract public U currentOutput();

    private Long lastTimeStamp;

    private String uniqueName;

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    /**
     * Equality and hash use only uniqueName, so sensors with the same name count as one key in a
     * map; a sensor with no name equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (uniqueName == null || !(o instanceof GeneralSensor)) return false;
        GeneralSensor<?> sensor = (GeneralSensor<?>) o;
        return Objects.equals(uniqueName, sensor.uniqueName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueName);
    }
}
