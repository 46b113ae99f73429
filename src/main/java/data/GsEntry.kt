package data

/**
 * One offline licence (GFS) line: its value and its error text.
 */
class GsEntry(val value: String, val error: String)
