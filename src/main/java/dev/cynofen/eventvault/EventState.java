/*
 * The stages an EventSession moves through; sessions start in WAITING.
 */
package dev.cynofen.eventvault;

enum EventState {
    IDLE,
    WAITING,
    COUNTDOWN,
    RUNNING
}
