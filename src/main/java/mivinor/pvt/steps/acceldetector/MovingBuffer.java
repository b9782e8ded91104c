/*
 * Fixed-capacity window of recent samples, newest at index 0, with mean, population variance and
 * standard deviation over the filled part.
 */
package mivinor.pvt.steps.acceldetector;

public class MovingBuffer {

  private double buf[];
  private int capacity;
  private int filled;

  public MovingBuffer(int size) {
    capacity = size;
    buf = new double[size];
    filled = 0;
  }

  /**
   * Each add shifts the array, costing O(capacity); with capacity 3, adding 1, 2, 3 gives [3,2,1]
   * and adding 4 gives [4,3,2].
   */
  public void add(double x) {
    // shift existing values back by one, dropping the oldest once full
    if (filled > 0)
      System.arraycopy(buf, 0, buf, 1, Math.min(filled, capacity - 1));
    buf[0] = x;
    if (filled < capacity)
      ++filled;
  }

  public boolean isFilled() {
    return filled == capacity;
  }

  /**
   * An empty buffer yields 0 rather than dividing by zero.
   */
  public double mean() {
    double sum = 0;
    if (filled > 0) {
      for (int i = 0; i < filled; ++i)
        sum += buf[i];
      sum /= filled;
    }
    return sum;
  }

  public double variance() {
    double sum = 0;
    if (filled > 0) {
      double m = mean();
      for (int i = 0; i < filled; ++i) {
        double x = buf[i] - m;
        sum += x * x;
      }
      sum /= filled;
    }
    return sum;
  }

  public double stdDev() {
    return Math.sqrt(variance());
  }
}
