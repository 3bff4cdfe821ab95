package com.teltetia.data.maper

import com.teltetia.data.model.Section

object SectionMapper {
    /**
     * Map a section from me_with_meta to the UI section
     */
    fun newSectionToUISection(section: com.teltetia.data.model.news.Section): Section {
        // The UI section keeps the id as text, so 42 becomes "42". The name may stay null.
        val result = Section()
        result.id = section.id.toString()
        result.name = section.name
        result.schoolId = section.schoolId
        return result
    }
}
