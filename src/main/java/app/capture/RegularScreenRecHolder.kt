/*
 * Holds a single RegularScreenRecorder reference given at construction.
 */
package app.capture

class RegularScreenRecHolder(val regularScreenRecProvider: RegularScreenRecorder)
