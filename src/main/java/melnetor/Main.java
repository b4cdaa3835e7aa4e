/*
 * Program entry point; main ignores its arguments and returns at once.
 */
package melnetor;

public class Main {
    
    public static void main(String[] args) {
    }
}
