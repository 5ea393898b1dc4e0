// Resubmits the form when another appender type is chosen, so the page shows its settings.
(function() {
    var select = document.getElementById("$%selectId%");
    if (select) {
        select.onchange = function() {
            document.getElementById("$%formId%").submit();
        };
    }
})();
