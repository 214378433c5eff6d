/*
 * Chooses whether queued work is taken in first-in-first-out or last-in-first-out order.
 */
package com.model.utils.images.core.assist;

public enum QueueProcessingType {
    FIFO, LIFO
}
