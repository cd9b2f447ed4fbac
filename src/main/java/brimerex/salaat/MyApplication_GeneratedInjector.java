/*
 * Declares the one method through which a MyApplication instance has its dependencies injected.
 */
package brimerex.salaat;

public interface MyApplication_GeneratedInjector {

    void injectMyApplication(MyApplication application);

}
