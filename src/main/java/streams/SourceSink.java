/*
 * Pairs the read end and the write end of one connection.
 */
package streams;

public interface SourceSink {
    Source getSource();

    Sink getSink();
}
