package com.teltetia.data.model.Sondage

/**
 * A poll.
 */
class Sondage
