package com.draroren.jdpersonnel.ui.view;

/**
 * Convalescence (体检疗养): the list with its filters and row actions, starting one (levels 1 to 3),
 * its people. The jobs are those of the training lectures, run here on the convalescence screens.
 */
public class ConvalescenceTest extends TrainingLectureTest {

    public ConvalescenceTest() {
        listScreen = MedicalConvalescenceActivity.class;
        addScreen = AddMedicalConvalescenceActivity.class;
        peopleScreen = MedicalConvalescencePersonnelListActivity.class;
        module = "Convalesce";
        key = "convalesce_id";
        screen = "medical_convalescence";
        item = "medical_convalescence_item";
        detailTitle = "体检疗养详情";
        detailUrl = "http://web.example/PhysicalDetail";
        starter = "3";
        nonStarter = "4";
    }
}
