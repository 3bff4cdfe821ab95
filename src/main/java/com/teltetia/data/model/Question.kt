package com.teltetia.data.model

/** A rating question asked about a child. */
class Question
