/*
 * Lifecycle contract that StepService uses to switch its step detector on and off.
 */
package mivinor.pvt.steps;

public interface Detector {
    public void start();
    public void stop();
}
