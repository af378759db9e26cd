/*
 * Handle that can be converted into a buffered Reader2 view or a Pipe stream view.
 */
package mojo.system;

public interface Session extends Handle {
    Reader2 asBuffered();
    Pipe asStream();
}
